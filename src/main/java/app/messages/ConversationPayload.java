/*
 * Holds one Gson-mapped conversation: two integer fields and a list of Message objects.
 */
package app.messages;

import com.google.gson.annotations.SerializedName;
import java.util.List;

class ConversationPayload {
    @SerializedName("tmin")
    public int tmin;

    @SerializedName("num_apert")
    public int numAperture;

    @SerializedName("messages")
    public List<Message> messages;
}
