/*
 * Holds the state of one connected device and lets Android pass it between components as a
 * Parcelable. writeToParcel and readFromParcel use one fixed field order, and CREATOR rebuilds an
 * instance through the Parcel constructor, so the two methods must change together.
 */
package com.welsaza.android.WelsazaControl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceState implements Parcelable
{
    /**
     * Raw-typed creator; DeviceStateCreator calls the Parcel constructor below.
     */
    public static final Parcelable.Creator CREATOR = new DeviceStateCreator();
    public int              deviceSpeed    = 0;
    public int              devicePower    = 0;
    public int              deviceMode     = 1;
    public int              deviceType     = 1;
    public String           remoteHost     = null;
    public String           localName      = null;
    /**
     * These defaults stay until a device fills them in: an all-zero MAC text and "Unknown" for the
     * ID and version.
     */
    public String           remoteMac      = "00:00:00:00:00:00";
    public String           remoteID       = "Unknown";
    public String           remoteVersion  = "Unknown";
    public HashMap          stateValues    = null;
    public HashMap          readRegisters  = null;
    public ArrayList        progPoints    = null;
    public ArrayList        progCodes     = null;

    public DeviceState()
    {
    }

    public DeviceState(Parcel source)
    {
        readFromParcel(source);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags)
    {
        destination.writeInt(this.deviceMode);
        destination.writeInt(this.deviceType);
        destination.writeString(this.remoteHost);
        destination.writeString(this.localName);
        destination.writeString(this.remoteMac);
        destination.writeString(this.remoteID);
        destination.writeString(this.remoteVersion);
        destination.writeInt(this.devicePower);
        destination.writeInt(this.deviceSpeed);
        destination.writeMap(this.stateValues);
        destination.writeMap(this.readRegisters);
        destination.writeList(this.progPoints);
        destination.writeList(this.progCodes);
    }

    private void readFromParcel(Parcel source)
    {
        this.deviceMode = source.readInt();
        this.deviceType = source.readInt();
        this.remoteHost = source.readString();
        this.localName = source.readString();
        this.remoteMac = source.readString();
        this.remoteID = source.readString();
        this.remoteVersion = source.readString();
        this.devicePower = source.readInt();
        this.deviceSpeed = source.readInt();
        // A null class loader makes the map contents load with the default loader.
        this.stateValues = source.readHashMap(null);
        this.readRegisters = source.readHashMap(null);
        // The lists are read with the loader Integer comes from, so only platform types such as
        // Integer come back intact.
        this.progPoints = source.readArrayList(Integer.class.getClassLoader());
        this.progCodes = source.readArrayList(Integer.class.getClassLoader());
    }
}
