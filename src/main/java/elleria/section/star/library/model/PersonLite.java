/*
 * Holds a lightweight person record that is passed between Android components as a Parcelable, and
 * derives display values from its raw fields: initials, a full name and an age string. The parcel
 * constructor and writeToParcel must read and write the same fields in the same order, ending with
 * the birth date as a long. Any field added to one must be added to the other at the same
 * position, or every later value is read into the wrong field.
 */
package elleria.section.star.library.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import elleria.library.model.gson.ImageTemplate;

import unnamed.PersonLiteCreator;

@Keep
public class PersonLite implements Parcelable
{
    /**
     * Android uses this creator to rebuild instances from a parcel.
     */
    public static final Creator<PersonLite> CREATOR;
    public Date Birth;
    public String Firstname;
    public String FullnameApi;
    public int Id;
    public String Job;
    public String Lastname;
    public String Link;
    public ImageTemplate Image;
    public String Role;

    static {
        CREATOR = new PersonLiteCreator();
    }

    public PersonLite() {
    }

    public PersonLite(final Parcel parcel) {
        this.Id = parcel.readInt();
        this.Firstname = parcel.readString();
        this.Lastname = parcel.readString();
        this.FullnameApi = parcel.readString();
        this.Role = parcel.readString();
        this.Job = parcel.readString();
        this.Image = (ImageTemplate)parcel.readParcelable(ImageTemplate.class.getClassLoader());
        // 0 marks a missing birth date
        final long birthMillis = parcel.readLong();
        if (birthMillis != 0L) {
            this.Birth = new Date(birthMillis);
        }
        else {
            this.Birth = null;
        }
    }

    /**
     * Returns the text of a fixed string resource from the given context.
     */
    public static String getProjection(final Context context) {
        return context.getString(2131821114);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.Id);
        parcel.writeString(this.Firstname);
        parcel.writeString(this.Lastname);
        parcel.writeString(this.FullnameApi);
        parcel.writeString(this.Role);
        parcel.writeString(this.Job);
        parcel.writeParcelable(this.Image, flags);
        // A null birth is written as 0, the value the parcel constructor reads back as null.
        if (this.Birth != null) {
            parcel.writeLong(this.Birth.getTime());
        }
        else {
            parcel.writeLong(0L);
        }
    }

    /**
     * Takes the first letter of each non-empty name and upper-cases them in the default locale, so
     * jean and dupont give JD; with both names empty the result is an empty string.
     */
    public String getInitiales() {
        String initials = "";
        if (!TextUtils.isEmpty(this.Firstname)) {
            initials = initials.concat(this.Firstname.substring(0, 1));
        }
        if (!TextUtils.isEmpty(this.Lastname)) {
            initials = initials.concat(this.Lastname.substring(0, 1));
        }
        return initials.toUpperCase(Locale.getDefault());
    }

    /**
     * The API full name wins when non-empty. Otherwise the first and last names are joined with a
     * space, a single name is returned as it is, and with neither the result is null.
     */
    public String getFullName() {
        if (!TextUtils.isEmpty(this.FullnameApi)) {
            return this.FullnameApi;
        }
        String firstname = null;
        if (!TextUtils.isEmpty(this.Firstname)) {
            firstname = this.Firstname;
        }
        if (!TextUtils.isEmpty(this.Lastname)) {
            firstname = firstname != null ? firstname.concat(" ").concat(this.Lastname) : this.Lastname;
        }
        return firstname;
    }

    /**
     * Counts whole years by comparing the day of the year. Born on day 200, with today on day 150
     * twenty-four years later, the difference of 24 drops to 23 and gives 23 ans; a null birth
     * gives null.
     */
    public String getAge() {
        if (this.Birth == null) {
            return null;
        }
        final Calendar now = Calendar.getInstance();
        final Calendar birth = Calendar.getInstance();
        birth.setTime(this.Birth);
        if (now.get(6) >= birth.get(6)) {
            return now.get(1) - birth.get(1) + " ans";
        }
        return now.get(1) - birth.get(1) - 1 + " ans";
    }
}
