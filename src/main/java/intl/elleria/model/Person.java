/*
 * A credited person with a name and role that can be parcelled and shortened to initials.
 */
package intl.elleria.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SerializedField;

public class Person implements Parcelable
{
	@SerializedField(name="label")
	public String Name;

	@SerializedField(name="role")
	public String Role;
	
	public Person(Parcel in) {
		Name = in.readString();
		Role = in.readString();
	}
	
	/** Parcel **/
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Name);
		dest.writeString(this.Role);
	}
	
	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {

		@Override
		public Person createFromParcel(Parcel in) {
			
			return new Person(in);
		}

		@Override
		public Person[] newArray(int size) {
			
			return new Person[size];
		}
	};

	public String getInitiales() {

		String name = "";
		// Takes the first letter of the first word and, when there are several words, of the last
		// word too, so "ab cd ef" gives "ae" and "ab" gives "a".
		String[] tab = Name.trim().split(" ");
		if (tab.length > 0 && tab[0].length() > 0) {
			name = "" + tab[0].substring(0, 1);
			if (tab.length > 1) {
				name = name + tab[tab.length - 1].substring(0, 1);
			}
		}
		else if (Name.length() > 0) {
			name = "" + Name.substring(0, 1);
		}
		
		return name;
	}
}
