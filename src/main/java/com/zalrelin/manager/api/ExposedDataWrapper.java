/*
 * Parcelable holder for one feature's consent dialog: its id, modules, dialog texts and flags, so
 * that it can travel in an Intent extra as TemplateActivity reads it. writeToParcel and the Parcel
 * constructor must use the same field order: featureId, enabled, modules, dataList, title,
 * subtitle, positiveButton, negativeButton, required. Booleans travel as one byte, 1 or 0.
 * Instances come only from create() or from CREATOR.
 */
package com.zalrelin.manager.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This class will generate from config xml files
 */
public class ExposedDataWrapper implements Parcelable {

    /**
     * The feature name of this group
     */
    public String featureId;

    /**
     * status: open or close
     */
    private boolean enabled = true;

    /**
     * The exposed data module content. Includes module identifier, description, element list,
     * necessary
     */
    public ArrayList<GdprModule> modules = new ArrayList<>();

    /**
     * save all data
     */
    private ArrayList<GdprData> dataList = new ArrayList<>();

    /**
     * Dialog title
     */
    public String title;
    public String subtitle;
    public String positiveButton;
    public String negativeButton;

    public boolean required;


    /**
     * Private, so outside code must go through create(), which always yields a wrapper with
     * enabled true and empty lists.
     */
    private ExposedDataWrapper() {
        enabled = true;
    }

    public static ExposedDataWrapper create() {
        return new ExposedDataWrapper();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this order must be mirrored in the Parcel constructor, or every later
        // field would be read from the wrong position.
        parcel.writeString(featureId);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeTypedList(modules);
        parcel.writeTypedList(dataList);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(positiveButton);
        parcel.writeString(negativeButton);
        parcel.writeByte((byte) (required ? 1 : 0));
    }

    public static final Creator<ExposedDataWrapper> CREATOR = new Creator<ExposedDataWrapper>() {

        @Override
        public ExposedDataWrapper createFromParcel(Parcel in) {
            return new ExposedDataWrapper(in);
        }


        @Override
        public ExposedDataWrapper[] newArray(int size) {
            return new ExposedDataWrapper[size];
        }
    };

    protected ExposedDataWrapper(Parcel parcel) {
        featureId = parcel.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for enabled.
        enabled = parcel.readByte() != 0;
        // createTypedArrayList builds new lists from the parcel, replacing the empty lists the
        // field initializers made.
        modules = parcel.createTypedArrayList(GdprModule.CREATOR);
        dataList = parcel.createTypedArrayList(GdprData.CREATOR);
        title = parcel.readString();
        subtitle = parcel.readString();
        positiveButton = parcel.readString();
        negativeButton = parcel.readString();
        required = parcel.readByte() == 1 ? true : false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
