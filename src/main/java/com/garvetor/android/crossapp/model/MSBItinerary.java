/*
 * Describes one route request: a start address, optional intermediate stages and an end address,
 * plus routing options made of enum choices and avoid/prefer flags. It is parcelable. Addresses go
 * first, then the seven flags as bytes, then each enum as its code, with currency as its code
 * string, and readFromParcel reads them back in that order. On the way back each enum is rebuilt
 * through its lookup method, so null or unknown values become the defaults that resetData also
 * sets: hatchback, Michelin, euro, meters, car and petrol.
 */
package com.garvetor.android.crossapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.crossapp.enums.MSBCurrency;
import com.garvetor.android.crossapp.enums.MSBItineraryCarCategory;
import com.garvetor.android.crossapp.enums.MSBItineraryDistanceUnit;
import com.garvetor.android.crossapp.enums.MSBItineraryFuelType;
import com.garvetor.android.crossapp.enums.MSBItineraryType;
import com.garvetor.android.crossapp.enums.MSBItineraryVehicleType;

import java.util.ArrayList;

public class MSBItinerary implements Parcelable {
    private MSBAddress startAdress;
    /**
     * May be null, for instance after resetData; writeTypedList and createTypedArrayList carry a
     * null list through as null.
     */
    private ArrayList<MSBAddress> stages;
    private MSBAddress endAdress;

    /**
     * Enum options; any may be null until set, and writeToParcel substitutes a default for a null
     * one.
     */
    private MSBItineraryDistanceUnit distanceUnit;
    private MSBCurrency currency;
    private MSBItineraryFuelType fuelType;
    private MSBItineraryVehicleType vehicleType;
    private MSBItineraryCarCategory carCategory;

    private MSBItineraryType itineraryType;
    // booleans
    private boolean withCaravan;
    private boolean favMotorways;
    private boolean avoidMotorways;
    private boolean avoidBorders;
    private boolean avoidToll;
    private boolean avoidCCZ;
    private boolean avoidORC;

    /**
     * Leaves all references null and all flags false; resetData is what fills in the enum
     * defaults.
     */
    public MSBItinerary() {
    }

    /* Mark: ----------------------- Copy Constructor --------------------------- */

    public MSBItinerary(MSBItinerary copyOf) {
        // Copies references, so stages is the same ArrayList holding the same MSBAddress objects
        // as in copyOf; adding a stage to one itinerary adds it to the other.
        this.startAdress = copyOf.getStartAdress();
        this.stages = copyOf.getStages();
        this.endAdress = copyOf.getEndAdress();
        this.distanceUnit = copyOf.getDistanceUnit();
        this.currency = copyOf.getCurrency();
        this.fuelType = copyOf.getFuelType();
        this.vehicleType = copyOf.getVehicleType();
        this.carCategory = copyOf.getCarCategory();
        this.itineraryType = copyOf.getItineraryType();
        this.currency = copyOf.getCurrency();
        this.withCaravan = copyOf.isWithCaravan();
        this.favMotorways = copyOf.isFavMotorways();
        this.avoidMotorways = copyOf.isAvoidMotorways();
        this.withCaravan = copyOf.isWithCaravan();
        this.avoidBorders = copyOf.isAvoidBorders();
        this.avoidToll = copyOf.isAvoidToll();
        this.avoidCCZ = copyOf.isAvoidCCZ();
        this.avoidORC = copyOf.isAvoidORC();
    }


    /**************** Parcelable impl*******************************************/
    private MSBItinerary(Parcel in) {
        // Delegates to readFromParcel so the field order is defined in a single place.
        this();
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Addresses first: start and end as nullable parcelables and stages as a typed list, which
        // readFromParcel rebuilds with MSBAddress.CREATOR.
        dest.writeParcelable(this.startAdress, flags);
        dest.writeTypedList(this.stages);
        dest.writeParcelable(this.endAdress, flags);

        // Each flag becomes one byte, 1 for true and 0 for false, in the exact order
        // readFromParcel reads them.
        dest.writeByte(this.withCaravan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favMotorways ? (byte) 1 : (byte) 0);

        dest.writeByte(this.avoidMotorways ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidBorders ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidToll ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidCCZ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.avoidORC ? (byte) 1 : (byte) 0);


        // Enums are written as their codes rather than ordinals; a null field is written as the
        // default's code, so a null distanceUnit writes 0 and is read back as meters, never null.
        dest.writeInt(this.distanceUnit == null ? MSBItineraryDistanceUnit.MSBItineraryDistanceUnitMeters.getValue() : this.distanceUnit.getValue());
        // Currency is the only enum sent as a string; a null currency is written as "EUR".
        dest.writeString(this.currency == null ? MSBCurrency.MSBCurrencyEUR.getValue() : this.currency.getValue());
        dest.writeInt(this.fuelType == null ? MSBItineraryFuelType.MSBItineraryFuelTypePetrol.getValue() : this.fuelType.getValue());
        dest.writeInt(this.vehicleType == null ? MSBItineraryVehicleType.MSBItineraryVehicleCar.getValue() : this.vehicleType.getValue());
        // Car category and itinerary type codes equal their ordinals, but the value written is
        // still the code, which getFromString reads back.
        dest.writeInt(this.carCategory == null ? MSBItineraryCarCategory.MSBItineraryCarCategoryHatchback.getValue() : this.carCategory.getValue());
        dest.writeInt(this.itineraryType == null ? MSBItineraryType.MSBItineraryMichelin.getValue() : this.itineraryType.getValue());
    }

    protected void readFromParcel(Parcel in) {
        // Reads must follow writeToParcel exactly: three address values, seven flag bytes, then
        // the enum codes, with the currency string between the distance unit and fuel type ints.
        this.startAdress = in.readParcelable(MSBAddress.class.getClassLoader());
        this.stages = in.createTypedArrayList(MSBAddress.CREATOR);
        this.endAdress = in.readParcelable(MSBAddress.class.getClassLoader());
        // Any nonzero byte counts as true.
        this.withCaravan = in.readByte() != 0;
        this.favMotorways = in.readByte() != 0;
        this.avoidMotorways = in.readByte() != 0;
        this.avoidBorders = in.readByte() != 0;
        this.avoidToll = in.readByte() != 0;
        this.avoidCCZ = in.readByte() != 0;
        this.avoidORC = in.readByte() != 0;

        // Each lookup returns a default for an unknown code, so a fuel code of 9 becomes petrol
        // and a currency string of "JPY" becomes euro.
        this.distanceUnit = MSBItineraryDistanceUnit.getFromString(in.readInt());
        this.currency = MSBCurrency.currencyForISOCurrencyCode(in.readString());
        this.fuelType = MSBItineraryFuelType.getFromString(in.readInt());
        this.vehicleType = MSBItineraryVehicleType.getFromString(in.readInt());
        this.carCategory = MSBItineraryCarCategory.getFromString(in.readInt());
        this.itineraryType = MSBItineraryType.getFromString(in.readInt());
    }

    /**
     * Lets Parcel readers build an itinerary through the private Parcel constructor.
     */
    public static final Creator<MSBItinerary> CREATOR = new Creator<MSBItinerary>() {
        @Override
        public MSBItinerary createFromParcel(Parcel source) {
            return new MSBItinerary(source);
        }

        @Override
        public MSBItinerary[] newArray(int size) {
            return new MSBItinerary[size];
        }
    };

    /*********************** Getters & Setters **************************************/

    public MSBAddress getStartAdress() {
        return startAdress;
    }

    public void setStartAdress(MSBAddress startAdress) {
        this.startAdress = startAdress;
    }

    /**
     * Returns the stored list itself, not a copy; edits through it change this itinerary.
     */
    public ArrayList<MSBAddress> getStages() {
        return stages;
    }

    public void setStages(ArrayList<MSBAddress> stages) {
        this.stages = stages;
    }

    public MSBAddress getEndAdress() {
        return endAdress;
    }

    public void setEndAdress(MSBAddress endAdress) {
        this.endAdress = endAdress;
    }

    public boolean isWithCaravan() {
        return withCaravan;
    }

    public void setWithCaravan(boolean withCaravan) {
        this.withCaravan = withCaravan;
    }

    public boolean isFavMotorways() {
        return favMotorways;
    }

    public void setFavMotorways(boolean favMotorways) {
        this.favMotorways = favMotorways;
    }

    public boolean isAvoidBorders() {
        return avoidBorders;
    }

    public void setAvoidBorders(boolean avoidBorders) {
        this.avoidBorders = avoidBorders;
    }

    public boolean isAvoidToll() {
        return avoidToll;
    }

    public void setAvoidToll(boolean avoidToll) {
        this.avoidToll = avoidToll;
    }

    public boolean isAvoidCCZ() {
        return avoidCCZ;
    }

    public void setAvoidCCZ(boolean avoidCCZ) {
        this.avoidCCZ = avoidCCZ;
    }

    public boolean isAvoidORC() {
        return avoidORC;
    }

    public void setAvoidORC(boolean avoidORC) {
        this.avoidORC = avoidORC;
    }

    public MSBItineraryDistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(MSBItineraryDistanceUnit unit) {
        this.distanceUnit = unit;
    }

    public MSBCurrency getCurrency() {
        return currency;
    }

    public void setCurrency(MSBCurrency currency) {
        this.currency = currency;
    }

    public MSBItineraryFuelType getFuelType() {
        return fuelType;
    }

    public void setFuelType(MSBItineraryFuelType fuelType) {
        this.fuelType = fuelType;
    }

    public MSBItineraryVehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(MSBItineraryVehicleType vehType) {
        this.vehicleType = vehType;
    }

    public MSBItineraryCarCategory getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(MSBItineraryCarCategory category) {
        this.carCategory = category;
    }

    public MSBItineraryType getItineraryType() {
        return itineraryType;
    }

    public void setItineraryType(MSBItineraryType iType) {
        this.itineraryType = iType;
    }

    public boolean isAvoidMotorways() {
        return avoidMotorways;
    }

    public void setAvoidMotorways(boolean avoidMotorways) {
        this.avoidMotorways = avoidMotorways;
    }

    // Mark: Utility methods
    public void resetData() {
        // Unlike the empty constructor, this sets every enum to a non-null default; stages becomes
        // null rather than an empty list, so readers of getStages must handle null.
        this.setStartAdress(null);
        this.setEndAdress(null);
        this.setStages(null);

        this.setAvoidBorders(false);
        this.setAvoidCCZ(false);
        this.setAvoidToll(false);
        this.setWithCaravan(false);
        this.setFavMotorways(false);
        this.setAvoidMotorways(false);
        this.setAvoidORC(false);


        this.setCarCategory(MSBItineraryCarCategory.MSBItineraryCarCategoryHatchback);
        this.setItineraryType(MSBItineraryType.MSBItineraryMichelin);
        this.setCurrency(MSBCurrency.MSBCurrencyEUR);
        this.setDistanceUnit(MSBItineraryDistanceUnit.MSBItineraryDistanceUnitMeters);
        this.setVehicleType(MSBItineraryVehicleType.MSBItineraryVehicleCar);
        this.setFuelType(MSBItineraryFuelType.MSBItineraryFuelTypePetrol);

    }

}
