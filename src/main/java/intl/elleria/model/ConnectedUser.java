/*
 * Account data for a signed-in user, including alert delays and the ids of the channels in their
 * TV guide.
 */
package intl.elleria.model;

import unnamed.SerializedField;

public class ConnectedUser {

    @SerializedField(name = "token")
    public String Token;

    @SerializedField(name = "name")
    public String Name;

    @SerializedField(name = "email")
    public String Email;

    @SerializedField(name = "isNew")
    public boolean IsNew;

    @SerializedField(name = "email_valid")
    public boolean IsValidEmail;

    @SerializedField(name = "email_notification_delay")
    public int DelayAlertEmail;

    @SerializedField(name = "device_notification_delay")
    public int DelayAlarmDevice;

    @SerializedField(name = "tvguide")
    public int[] ChannelIds;


    /**
     * Joins ChannelIds with commas, so {3, 7, 12} gives "3,7,12"; a null or empty array gives an
     * empty string.
     */
    public String getChannelIds() {

        //StringBuilder to Join with condition
        if(ChannelIds == null || ChannelIds.length == 0)
            return "";

        StringBuilder s =new StringBuilder();

        // sep stays null until after the first id, so no comma comes before the first element.
        String sep = null;
        for(int o: ChannelIds){
            if(sep != null)
                s.append(sep);
            else
                sep = ",";
            s.append(o);
        }

        return s.toString();
    }
}
