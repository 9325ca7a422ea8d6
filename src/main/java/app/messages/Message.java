/*
 * Gson fills these two string fields from the keys languaje and content.
 */
package app.messages;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("languaje")
    public String language;

    @SerializedName("content")
    public String content;
}
