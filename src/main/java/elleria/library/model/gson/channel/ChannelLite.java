/*
 * Minimal channel record: id, name, logo and optional dark logo, plus channel numbers keyed by
 * projection id. Equality and hashing use only Id, while natural ordering compares names
 * case-insensitively and puts null names first. Static helpers reorder a list to a comma-separated
 * id order or sort it by channel number for one projection. The class writes itself to a Parcel
 * and reads itself back in one fixed field order.
 */
package elleria.library.model.gson.channel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.telsanex.kotlin.extensions.AndroidVersion;
import com.telsanex.kotlin.extensions.UiModeExtensionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elleria.core.CoreConstants;
import elleria.library.manager.SettingsManager;
import elleria.library.model.gson.ImageTemplate;
import elleria.library.utils.UiUtils;

/**
 * Contains minimal data to display a channel
 */
@Keep
public final class ChannelLite implements Parcelable, Comparable<ChannelLite> {

    public int Id;
    public String Name;
    public ImageTemplate Image;
    /**
     * Maps projection id to channel number; a missing key reads as -1 in both lookup methods.
     */
    public SparseIntArray CanalNumbers;
    /**
     * Package-private; other code reads it through getDarkImage or getImageDarkIfNeedeed, which
     * fall back to Image.
     */
    ImageTemplate DarkImage;

    public static String getProjection(Context context) {
        return context.getString(CoreConstants.PROJECTION);
    }
    
    public static String getProjectionSimple(Context context) {
        return context.getString(CoreConstants.PROJECTION_SIMPLE);
    }

    /**
     * Replaces the list's contents with the channels whose ids appear in customGuid, in that
     * order; unmatched ids are skipped and channels not named are dropped. Example: "7,3,9" over
     * channels 3, 7 and 5 leaves 7 then 3. Ids are compared as exact strings, so "3, 7" misses 7
     * because of the space. A repeated id adds the same channel twice. Null or empty input leaves
     * the list unchanged.
     */
    public static void orderAndFilterByCustomGuid(List<ChannelLite> listToOrderAndFilter, String customGuid) {
        if (TextUtils.isEmpty(customGuid))
            return;

        String[] ids = customGuid.split(",");
        List<ChannelLite> customList = new ArrayList<>(ids.length);
        for (String id : ids) {
            for (ChannelLite channel : listToOrderAndFilter) {
                if (String.valueOf(channel.Id).equals(id)) {
                    customList.add(channel);
                    break;
                }
            }
        }

        //put new list
        listToOrderAndFilter.clear();
        // Contents are swapped in place, so callers holding this list see the result.
        listToOrderAndFilter.addAll(customList);
        customList.clear();
    }

    /**
     * Sorts in place by channel number for projId; channels with no number get -1 and come first.
     * The sort is stable, so equal numbers keep their earlier order. The lock is on the class, so
     * other code touching the list is not blocked.
     */
    public synchronized static void orderByCanalAsc(List<ChannelLite> channels, final int projId) {
        Collections.sort(channels, (lhs, rhs) -> {
            int chiffreLhs = lhs.getCanalForPackageId(projId);
            int chiffreRhs = rhs.getCanalForPackageId(projId);
            return Integer.compare(chiffreLhs, chiffreRhs);
        });
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChannelLite)) return false;
        if (obj == this) return true;
        // Only Id is compared, matching hashCode, so two records with the same id but different
        // names are equal.
        return ((ChannelLite) obj).Id == this.Id;
    }

    /**
     * A projection id of -1 is looked up under key -2, so getCanalForPackageId(-1) returns the
     * number stored under -2. With no map, or no entry, the result is -1.
     */
    public int getCanalForPackageId(int projectionId) {
        if (CanalNumbers != null) {
            int canal = -1;
            if (projectionId == -1) {
                projectionId = -2;
            }
            canal = CanalNumbers.get(projectionId, -1);
            return canal;
        }
        return -1;
    }

    /**
     * Returns the dark logo only when one is set and has an image, otherwise the regular logo.
     */
    public ImageTemplate getDarkImage() {
        if(DarkImage!=null && DarkImage.hasImage()){
            return DarkImage;
        }
        return Image;
    }

    /**
     * The dark logo is chosen when it has an image and either the central widget UI is enabled or
     * the device runs Android 10 or later in dark mode; otherwise Image is returned.
     */
    public ImageTemplate getImageDarkIfNeedeed(Context context, boolean isCentralWidgetUiEnabled) {
        if(DarkImage!=null && DarkImage.hasImage()){
            if(isCentralWidgetUiEnabled){
                return DarkImage;
            }else if(AndroidVersion.isAtLeastQ() && UiModeExtensionsKt.isDarkMode(context)){
                return DarkImage;
            }else{
                return Image;
            }
        }
        return Image;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also compares only Id.
        return Id;
    }

    public void setDarkImage(ImageTemplate DarkImage) {
        this.DarkImage = DarkImage;
    }

    @Override
    public String toString() {
        return Name;
    }

    // --- Parcelable ---

    public ChannelLite() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeParcelable(Image, flags);
        dest.writeParcelable(DarkImage, flags);
        // A null map is written as count 0, and count 0 reads back as a null map, so an empty map
        // also comes back null.
        int size = (CanalNumbers == null) ? 0 : CanalNumbers.size();
        dest.writeInt(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dest.writeInt(CanalNumbers.keyAt(i));
                dest.writeInt(CanalNumbers.valueAt(i));
            }
        }
    }


    protected ChannelLite(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        // ImageTemplate's class loader is passed so the nested Parcelable can be rebuilt.
        Image = in.readParcelable(ImageTemplate.class.getClassLoader());
        DarkImage = in.readParcelable(ImageTemplate.class.getClassLoader());
        int size = in.readInt();
        if (size > 0) {
            CanalNumbers = new SparseIntArray(size);
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so each key is read before its value,
                // matching the write order.
                CanalNumbers.put(in.readInt(), in.readInt());
            }
        }
    }

    public static final Creator<ChannelLite> CREATOR = new Creator<ChannelLite>() {
        @Override
        public ChannelLite createFromParcel(Parcel source) {
            return new ChannelLite(source);
        }

        @Override
        public ChannelLite[] newArray(int size) {
            return new ChannelLite[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // --- /Parcelable ---

    @Override
    public int compareTo(@NonNull ChannelLite another) {
        // Null names sort before any named channel, and two null names compare equal.
        if (Name == null) return (another.Name == null) ? 0 : -1;
        if (another.Name == null) return 1;
        return Name.compareToIgnoreCase(another.Name);
    }

    /**
     * Unlike the one-argument overload, a projection id of -1 is replaced by the provider id from
     * SettingsManager before the lookup. Other ids are looked up directly, and a missing map or
     * entry gives -1.
     */
    public int getCanalForPackageId(Context context, int projectionId) {
        if (CanalNumbers != null) {
            if (projectionId == -1) {
                SettingsManager settingsManager = UiUtils.resolve(context, SettingsManager.class);
                projectionId = settingsManager.getProviderId(context);
                return CanalNumbers.get(projectionId, -1);
            }
            return CanalNumbers.get(projectionId, -1);
        }
        return -1;
    }
}
