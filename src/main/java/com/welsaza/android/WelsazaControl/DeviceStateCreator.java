/*
 * Rebuilds DeviceState objects and arrays for Android's Parcelable machinery; the two interface
 * methods forward to create and newStateArray.
 */
package com.welsaza.android.WelsazaControl;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceStateCreator
        implements Parcelable.Creator<DeviceState>
{
    public DeviceState create(Parcel source)
    {
        return new DeviceState(source);
    }

    public DeviceState[] newStateArray(int size)
    {
        return new DeviceState[size];
    }


    @Override
    public DeviceState createFromParcel(Parcel parcel)
    {
        return create(parcel);
    }


    @Override
    public DeviceState[] newArray(int i)
    {
        return newStateArray(i);
    }
}
