/*
 * Immutable value that holds a country calling code, a national number and an ISO region code, any
 * of which may be null. equals and hashCode both use all three fields and treat two nulls as
 * equal, so instances can serve as map keys. The class implements Parcelable so it can pass
 * between Android components: writeToParcel and the Parcel constructor use the same field order.
 */
package com.milevik.android.login.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PhoneNumber implements Parcelable {
    private final String phoneNumber;
    private final String countryCode;
    private final String countryCodeIso;

    public PhoneNumber(String countryCode, String phoneNumber, String countryCodeIso) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.countryCodeIso = countryCodeIso;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryCodeIso() {
        return this.countryCodeIso;
    }

    /**
     * The two parts are joined with no "+" or separator. For example, "44" and "7911123456" give
     * "447911123456".
     */
    public String getFullNumber() {
        return this.countryCode + this.phoneNumber;
    }

    public String toString() {
        return "PhoneNumber{phoneNumber='" + this.phoneNumber + '\'' + ", countryCode='" + this.countryCode + '\'' + ", countryCodeIso='" + this.countryCodeIso + '\'' + '}';
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PhoneNumber other = (PhoneNumber) o;
            // Each field is compared null-safely: two nulls match, but a null never matches a
            // non-null value.
            if (this.phoneNumber != null) {
                if (!this.phoneNumber.equals(other.phoneNumber)) {
                    return false;
                }
            } else if (other.phoneNumber != null) {
                return false;
            }

            if (this.countryCode != null) {
                if (!this.countryCode.equals(other.countryCode)) {
                    return false;
                }
            } else if (other.countryCode != null) {
                return false;
            }

            if (this.countryCodeIso != null) {
                return this.countryCodeIso.equals(other.countryCodeIso);
            } else return other.countryCodeIso == null;
        } else {
            return false;
        }
    }

    /**
     * The fields are combined in the same order equals checks them, with the usual multiplier of
     * 31, so equal objects always get equal hashes.
     */
    public int hashCode() {
        int result = this.phoneNumber != null ? this.phoneNumber.hashCode() : 0;
        result = 31 * result + (this.countryCode != null ? this.countryCode.hashCode() : 0);
        result = 31 * result + (this.countryCodeIso != null ? this.countryCodeIso.hashCode() : 0);
        return result;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order phoneNumber, countryCode, countryCodeIso must stay the same as the reads in the
     * Parcel constructor; otherwise the values come back in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumber);
        dest.writeString(this.countryCode);
        dest.writeString(this.countryCodeIso);
    }

    protected PhoneNumber(Parcel in) {
        this.phoneNumber = in.readString();
        this.countryCode = in.readString();
        this.countryCodeIso = in.readString();
    }

    /**
     * The raw Creator declares Object-typed methods. createFromParcel and newArray forward to the
     * typed helpers so that callers still get PhoneNumber instances.
     */
    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator() {
        public PhoneNumber create(Parcel in) {
            return new PhoneNumber(in);
        }

        public PhoneNumber[] newTypedArray(int size) {
            return new PhoneNumber[size];
        }

        public Object createFromParcel(Parcel in) {
            return this.create(in);
        }

        public Object[] newArray(int size) {
            return this.newTypedArray(size);
        }
    };
}
