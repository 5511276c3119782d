package com.google.android.gms.ads.search;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.internal.c;

/**
 * This class contains all the parameters necessary to request a search ad.
 */
public final class SearchAdRequest {
	
    /**
     * These codes use the same values as PublisherAdRequest's error codes. Keep the two sets in
     * step.
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final int ALIGNMENT_DEFAULT = 0;

    public static final int ALIGNMENT_LEFT = 1;

    public static final int ALIGNMENT_RIGHT = 2;

    /**
     * BORDER_TYPE_NONE is 0, which is also the default value of an int field. The Builder still
     * assigns it explicitly.
     */
    public static final int BORDER_TYPE_NONE = 0;

    public static final int BORDER_TYPE_DASHED = 1;

    public static final int BORDER_TYPE_DOTTED = 2;

    public static final int BORDER_TYPE_SOLID = 3;

    /**
     * Represents an emulator device used in
     * {@link SearchAdRequest.Builder#addTestDevice(String)}.
     */
    public static final String DEVICE_ID_EMULATOR = c.D;
    
    /**
     * This class creates the {@link SearchAdRequest} object for a search ad request. Use methods on
     * this class to add information about the request.
     * Example usage:
     * 
     * <pre>
     * <code>
     *   SearchAdRequest.Builder &#47;&#42; ... &#42;&#47; .build();
     * </code>
     * </pre>
     */
    public static final class Builder {
        /**
         * Only network extras, location, the child-directed tag and test devices go into this
         * inner builder. All styling values are held in the fields below and copied into the
         * request by the constructor.
         */
        private final c.a_2 builder;
        /**
         * Unset int fields stay 0. As a color, 0 equals Color.argb(0, 0, 0, 0), which is fully
         * transparent. So unset colors are transparent, and unset thickness and header size are 0.
         * Unset strings stay null.
         */
        private int anchorTextColor;
        private int backgroundColor;
        private int backgroundGradientBottom;
        private int backgroundGradientTop;
        private int borderColor;
        private int borderThickness;
        private int borderType;
        private int callButtonColor;
        private String channelIds;
        private int descriptionTextColor;
        private String fontFace;
        private int headerTextColor;
        private int headerTextSize;
        private String query;

        public Builder() {
            this.builder = new c.a_2();
            // This stays tied to the constant, so the default follows it if the border values are
            // ever renumbered.
            this.borderType = BORDER_TYPE_NONE;
        }

        /**
         * Adds network extras.
         * 
         * @param extras network extras
         * @return this
         */
        public Builder setNetworkExtras(com.google.android.gms.ads.b.a_2 extras) {
            this.builder.a(extras);
            return this;
        }

        /**
         * Sets the user's location to the given location object.
         * 
         * @param location
         *            The location object for the user.
         */
        public Builder setLocation(Location location) {
            this.builder.b(location);
            return this;
        }
        
        /**
         * Sets the color of ad descriptions.
         * 
         * @param color
         *            An Android color.
         */
        public Builder setDescriptionTextColor(int color) {
            this.descriptionTextColor = color;
            return this;
        }
        
        /**
         * Sets the color of ad headers.
         * 
         * @param color
         *            An Android color.
         */
        public Builder setHeaderTextColor(int color) {
            this.headerTextColor = color;
            return this;
        }
        
        /**
         * Sets the size of ad headers.
         * 
         * @param size
         *            The header text size.
         */
        public Builder setHeaderTextSize(int size) {
            // The size is stored unchecked, so zero or negative values pass through.
            this.headerTextSize = size;
            return this;
        }
        
        /**
         * Sets the color of anchor text.
         * 
         * @param color
         *            An Android color.
         */
        public Builder setAnchorTextColor(int color) {
            this.anchorTextColor = color;
            return this;
        }

        /**
         * Sets the color of the background and makes the background gradient transparent.
         * If not called, the default value is transparent.
         * 
         * @param color
         *            An Android color.
         */
        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            // A solid background and a gradient exclude each other, and the last call wins. For
            // example, setBackgroundGradient(top, bottom) followed by setBackgroundColor(c) leaves
            // both gradient colors at 0, which is transparent.
            this.backgroundGradientBottom = Color.argb(0, 0, 0, 0);
            this.backgroundGradientTop = Color.argb(0, 0, 0, 0);
            return this;
        }
        
        /**
         * Sets the color of the border included around the ad.
         * If not called, the default value is transparent.
         * 
         * @param color
         *            An Android color.
         */
        public Builder setBorderColor(int color) {
            this.borderColor = color;
            return this;
        }

        /**
         * Sets the thickness of the border around the ad.
         * If not called, the default value is 0.
         * 
         * @param thickness
         *            The border thickness.
         */
        public Builder setBorderThickness(int thickness) {
            // Thickness is stored unchecked, so negative values pass through.
            this.borderThickness = thickness;
            return this;
        }
        
        /**
         * Sets the type of the border included around the ad
         * If not called, the default value is BORDER_TYPE_NONE.
         * 
         * @param borderType
         *            A border type, one of BORDER_TYPE_NONE, BORDER_TYPE_DASHED,
         *            BORDER_TYPE_DOTTED, BORDER_TYPE_SOLID
         */
        public Builder setBorderType(int borderType) {
            // Any int is accepted. It is not checked against the BORDER_TYPE_ constants.
            this.borderType = borderType;
            return this;
        }

        /**
         * Sets the color of the call button.
         *
         * @param color An Android color.
         */
        public Builder setCallButtonColor(int color) {
            this.callButtonColor = color;
            return this;
        }
        
        /**
         * Sets the top and bottom colors of the background gradient and makes the
         * background color transparent.
         * 
         * @param top
         *            An Android color for the top.
         * @param bottom
         *            An Android color for the bottom.
         */
        public Builder setBackgroundGradient(int top, int bottom) {
            // This mirrors setBackgroundColor: setting a gradient clears the solid color to
            // transparent 0. Whichever of the two methods ran last decides the result.
            this.backgroundColor = Color.argb(0, 0, 0, 0);
            this.backgroundGradientBottom = bottom;
            this.backgroundGradientTop = top;
            return this;
        }
    
        /**
         * Sets whether this request should be tagged for child-directed treatment.
         */
        public Builder setTagForChildDirectedTreatment(boolean tag) {
            this.builder.bD(tag);
            return this;
        }
        
        /**
         * Adds a test device identifier.
         * @param testDevice A test device identifier, such as {@link SearchAdRequest#DEVICE_ID_EMULATOR}
         */
        public Builder addTestDevice(String testDevice) {
            this.builder.iH(testDevice);
            return this;
        }
        
        /**
         * Sets the custom channel IDs.
         */
        public Builder setChannelIds(String channelIds) {
            // The IDs are kept as one string, exactly as given. Nothing here splits or checks
            // them.
            this.channelIds = channelIds;
            return this;
        }
        
        /**
         * Sets the type of font to be used to display ad text.
         */
        public Builder setFontFace(String fontFace) {
            this.fontFace = fontFace;
            return this;
        }
        
        /**
         * Sets the search query term.
         */
        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public SearchAdRequest build() {
            return new SearchAdRequest(this);
        }
    }

    private final c request;
    private final String query;
    private final int anchorTextColor;
    private final int backgroundColor;
    private final int backgroundGradientBottom;
    private final int backgroundGradientTop;
    private final int borderColor;
    private final int borderThickness;
    private final int borderType;
    private final int callButtonColor;
    private final String channelIds;
    private final int descriptionTextColor;
    private final String fontFace;
    private final int headerTextColor;
    private final int headerTextSize;

    /**
     * Every styling value is copied into a final field. ints are copied by value and Strings
     * cannot change, so changing the Builder after build() never alters this request.
     */
    private SearchAdRequest(Builder builder) {
        this.anchorTextColor = builder.anchorTextColor;
        this.backgroundColor = builder.backgroundColor;
        this.backgroundGradientBottom = builder.backgroundGradientBottom;
        this.backgroundGradientTop = builder.backgroundGradientTop;
        this.borderColor = builder.borderColor;
        this.borderThickness = builder.borderThickness;
        this.borderType = builder.borderType;
        this.callButtonColor = builder.callButtonColor;
        this.channelIds = builder.channelIds;
        this.descriptionTextColor = builder.descriptionTextColor;
        this.fontFace = builder.fontFace;
        this.headerTextColor = builder.headerTextColor;
        this.headerTextSize = builder.headerTextSize;
        this.query = builder.query;
        // Here this is handed to c while the constructor is still running. Every field is assigned
        // above, before this call, so anything c reads from this during construction already holds
        // its final value.
        this.request = new c(builder.builder, this);
    }

    /**
     * Gets the network extras of the given class.
     * 
     * @param network network extras class type
     * @return network extras
     */
    public <T extends com.google.android.gms.ads.b.a_2> T getNetworkExtras(Class<T> network) {
    	// The class is passed through as given. The result comes entirely from c.
    	return request.a(network);
    }
    
    /**
     * Returns {@code true} if the app is configured to receive test ads on this device.
     * @param context a context of the application
     */
    public boolean isTestDevice(Context context) {
    	return this.request.a(context);
    }

    /**
     * Returns the color of the background.
     * @return such color
     */
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Returns the query of this request
     */
    public String getQuery() {
        return this.query;
    }

    /**
     * An API for internal use of the SDK.
     */
    c getRequest() {
        // This is package-private, for use by code in this package only.
        return this.request;
    }
    
    /**
     * @see Builder#setAnchorTextColor
     */
    public int getAnchorTextColor() {
        return this.anchorTextColor;
    }
    
    /**
     * @see Builder#setBackgroundGradient
     */
    public int getBackgroundGradientBottom() {
        return this.backgroundGradientBottom;
    }
    
    /**
     * @see Builder#setBackgroundGradient
     */
    public int getBackgroundGradientTop() {
        return this.backgroundGradientTop;
    }
    
    /**
     * @see Builder#setBorderColor
     */
    public int getBorderColor() {
        return this.borderColor;
    }
    
    /**
     * @see Builder#setBorderThickness
     */
    public int getBorderThickness() {
        return this.borderThickness;
    }
    
    /**
     * @see Builder#setBorderType
     */
    public int getBorderType() {
        return this.borderType;
    }

    /**
     * @see Builder#setCallButtonColor
     */
    public int getCallButtonColor() {
        return this.callButtonColor;
    }
    
    /**
     * @see Builder#setChannelIds
     */
    public String getChannelIds() {
        return this.channelIds;
    }
    
    /**
     * @see Builder#setDescriptionTextColor
     */
    public int getDescriptionTextColor() {
        return this.descriptionTextColor;
    }


    /**
     * @see Builder#setFontFace
     */
    public String getFontFace() {
        return this.fontFace;
    }
    
    /**
     * @see Builder#setHeaderTextColor
     */
    public int getHeaderTextColor() {
        return this.headerTextColor;
    }
    
    /**
     * @see Builder#setHeaderTextSize
     */
    public int getHeaderTextSize() {
        return this.headerTextSize;
    }
    
    /**
     * Gets the location.
     * 
     * @see Builder#setLocation(Location)
     */
    public Location getLocation() {
    	// Location is not copied into a field. It is always read back from the wrapped c.
    	return this.request.n();
    }
}
