package com.google.android.gms.drive.adapter;

import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.data.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presents several buffers as one list. Positions run through the buffers in list order, and the
 * adapter closes the buffers in clear().
 */
public class DataBufferAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<a_2<T>> mObjects;
    private int mDropDownResource;
    private final LayoutInflater mInflater;
    private final int mFieldId;
    private boolean mNotifyOnChange;
    private final int mResource;

    public DataBufferAdapter(Context context, int resource) {
        // A fresh ArrayList is used here, so addBuffer and clear work on adapters built this way.
        this(context, resource, 0, new ArrayList());
    }

    public DataBufferAdapter(Context context, int resource, int textViewResourceId) {
        this(context, resource, textViewResourceId, new ArrayList());
    }

    /**
     * Constructor
     * 
     * @param context The current context. This value cannot be {@code null}.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *            instantiating views.
     * @param textViewResourceId The id of the TextView within the layout resource to be populated.
     * @param objects The buffers to represent in the ListView.
     */
    public DataBufferAdapter(Context context, int resource, int textViewResourceId,
            List<a_2<T>> objects) {
        this.mNotifyOnChange = true;
        this.mContext = context;
        // Drop-down views use the main layout until setDropDownViewResource is called.
        this.mDropDownResource = resource;
        this.mResource = resource;
        // A value of 0 means the inflated root view must itself be the TextView.
        this.mFieldId = textViewResourceId;
        // The list is stored as given, not copied, so changes the caller makes to it appear in the
        // adapter.
        this.mObjects = objects;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DataBufferAdapter(Context context, int resource, int textViewResourceId,
            a_2<T>... objects) {
        // The varargs are copied into an ArrayList, so addBuffer and clear work on adapters built
        // this way.
        this(context, resource, textViewResourceId, new ArrayList<a_2<T>>(Arrays.asList(objects)));
    }

    public DataBufferAdapter(Context context, int resource, List<a_2<T>> objects) {
        this(context, resource, 0, objects);
    }

    public DataBufferAdapter(Context context, int resource, a_2<T>... objects) {
        this(context, resource, 0, new ArrayList<a_2<T>>(Arrays.asList(objects)));
    }

    /**
     * Adds a new {@link a_2} for the adapter to display. The buffer is closed by
     * {@link #clear()}.
     * 
     * @param buffer The {@link a_2} to add to the adapter.
     */
    public void addBuffer(a_2<T> buffer) {
        mObjects.add(buffer);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Closes and removes all the {@link a_2}s over which this adapter is
     * backed.
     */
    public void clear() {
        // Clean up.
        for (a_2<T> buffer : mObjects) {
            // Each buffer is closed before the list is emptied, so buffers handed to this adapter
            // must not be used after clear().
            buffer.close();
        }
        mObjects.clear();
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the context associated with this adapter. The context is used
     * to create views from the resource passed to the constructor.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // The total is recomputed on every call as the sum of all buffer counts. An empty list
        // gives 0.
        int count = 0;
        for (a_2<T> buffer : mObjects) {
            count += buffer.getCount();
        }
        return count;
    }

    /**
     * Sets the layout resource to create the drop down views.
     *
     * @param resource the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, mDropDownResource);
    }

    @Override
    public T getItem(int position) throws CursorIndexOutOfBoundsException {
        // The position is reduced by each buffer's count until it falls inside one buffer. For
        // example, with buffers of 3 and 5 items, position 4 skips the first buffer (4 is not less
        // than 3) and returns item 1 of the second.
        int numberOfObjects = position;
        for (a_2<T> buffer : mObjects) {
            int bufferCount = buffer.getCount();
            if (bufferCount > numberOfObjects) {
                // Position is within the range of this DataBuffer.
                try {
                    return buffer.get(numberOfObjects);
                } catch (CursorIndexOutOfBoundsException e) {
                    // The exception is rethrown with the overall position and total count instead
                    // of the buffer-local index.
                    throw new CursorIndexOutOfBoundsException(position, getCount());
                }
            }

            numberOfObjects -= bufferCount;
        }
        // This is reached when the position is at or beyond the total count.
        throw new CursorIndexOutOfBoundsException(position, getCount());
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when items are added or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, mResource);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        // A recycled view is reused as is, so it must come from the same layout resource.
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (mFieldId == 0) {
                text = (TextView) view;
            } else {
                text = (TextView) view.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            Log.e("DataBufferAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "DataBufferAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);
        // A CharSequence is set directly so any styling it carries is kept. Other items are shown
        // through toString().
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Any notification switches automatic notifying back on. setNotifyOnChange(false)
        // therefore lasts only until the next notifyDataSetChanged call.
        mNotifyOnChange = true;
    }

    /**
     * Controls whether methods that change the {@link a_2}s which back
     * this adapter call notifyDataSetChanged(). The default is true.
     *
     * @param notifyOnChange if true, modifications to the list will trigger a notification.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }
}
