package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.internal.c;

import java.util.Date;
import java.util.Set;

/**
 * Attributes of a publisher ad request.
 */
public final class PublisherAdRequest {
	
    /**
     * These error codes use the same values, 0 to 3, as the codes in SearchAdRequest. Keep the two
     * sets in step.
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
        
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    
    public static final int ERROR_CODE_NO_FILL = 3;
    
    /**
     * Represents an emulator device used in
     * {@link PublisherAdRequest.Builder#addTestDevice(String)}.
     */
    public static final String DEVICE_ID_EMULATOR = c.D;
    
    /**
     * The gender value for male used in
     * {@link PublisherAdRequest.Builder#setGender}
     */
    public static final int GENDER_MALE = 1;
    
    /**
     * The gender value for female used in
     * {@link PublisherAdRequest.Builder#setGender}
     */
    public static final int GENDER_FEMALE = 2;
    
    /**
     * The gender value for unknown used in
     * {@link PublisherAdRequest.Builder#setGender}
     */
    public static final int GENDER_UNKNOWN = 0;
    
    /**
     * This class creates the {@link PublisherAdRequest} object for a publisher ad request. Use methods on
     * this class to add information about the request.
     * Example usage:
     * 
     * <pre>
     * <code>
     *   PublisherAdRequest.Builder &#47;&#42; ... &#42;&#47; .build();
     * </code>
     * </pre>
     */
    public static final class Builder {
        /**
         * Every setter writes into this one builder. Each build() call constructs a new c from it,
         * so build() may be called more than once.
         */
        private final c.a_2 builder;
        
        public Builder() {
            this.builder = new c.a_2();
        }
        
        /**
         * Sets whether manual impressions for ads should be enabled.
         * 
         * @param manualImpressionsEnabled
         *            Whether manual impressions should be enabled.
         */
        public Builder setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
            this.builder.bC(manualImpressionsEnabled);
            // Each setter returns this so calls can be chained before build().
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
         * Sets the user gender for targeting.
         * 
         * 
         * @param gender
         *            One of {@link PublisherAdRequest#GENDER_UNKNOWN}, {@link PublisherAdRequest#GENDER_MALE},
         *            {@link PublisherAdRequest#GENDER_FEMALE}
         * @return this
         */
        public Builder setGender(int gender) {
            // The value is not checked against the GENDER_ constants here.
            this.builder.hi(gender);
            return this;
        }

        /**
         * Adds a keyword for targeting.
         */
        public Builder addKeyword(String keyword) {
            this.builder.iG(keyword);
             return this;
        }




        /**
         * Adds a test device identifier.
         * @param testDevice A test device identifier, such as {@link PublisherAdRequest#DEVICE_ID_EMULATOR}
         */
        public Builder addTestDevice(String testDevice) {
            this.builder.iH(testDevice);
             return this;
        }
        
        /**
         * Sets a publisher provided id to identify a user for ad request
         */
        public Builder setPublisherProvidedId(String id) {
        	this.builder.iI(id);
        	return this;
        }
        
        /**
         * Sets a birthday.
         */
        public Builder setBirthday(Date birthday) {
        	this.builder.m(birthday);
        	return this;
        }
        
        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
        
    }
    private final c request;
    
    
    
    private PublisherAdRequest(Builder builder) {
        // The request is built once, here. No field of this class holds request data; every getter
        // below reads from this c.
        this.request = new c(builder.builder);
    }
    
    /**
     * Gets the network extras of the given class.
     * 
     * @param network network extras class type
     * @return network extras
     */
    public <T extends com.google.android.gms.ads.b.a_2> T getNetworkExtras(Class<T> network) {
    	// The requested class is passed through unchanged. What comes back for a class never set
    	// is decided by c.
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
     * An API for internal use of the SDK.
     */
    com.google.android.gms.internal.c getRequest() {
        // This is package-private, so only code in this package, such as
        // PublisherInterstitialAd.loadAd, can reach the wrapped request.
        return request;
    }
    
    /**
     * Returns the set of keywords.
     * @return set of keywords.
     */
    public Set<String> getKeywords() {
        return this.request.m();
    }

    /**
     * Gets the birthday.
     */
    public Date getBirthday() {
        return this.request.k();
    }
    
    /**
     * Gets the gender.
     */
    public int getGender() {
        return this.request.l();
    }
    
    /**
     * Gets the location.
     */
    public Location getLocation() {
        return this.request.n();
    }
    
    /**
     * Returns {@code true} if manual impressions for ads is enabled.
     * @return whether manual impressions is enabled
     */
    public boolean isManualImpressionsEnabled() {
    	return this.request.o();
    }
    
    /**
     * @see Builder#setPublisherProvidedId(String)
     */
    public String getPublisherProvidedId() {
    	return this.request.p();
    }

}
