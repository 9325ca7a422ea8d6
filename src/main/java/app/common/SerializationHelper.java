/*
 * Turns a Serializable object into a Base64 string with standard Java serialization, and turns
 * such a string back into an object. deserialize needs text in the format serialize writes. It
 * returns a plain Object for the caller to cast.
 */
package app.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationHelper {

    public static Object deserialize(String serializedData ) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(serializedData, Base64.DEFAULT);

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));

        Object result = in.readObject();
        in.close();

        return result;
    }

    /**
     * Base64.DEFAULT wraps its output with line breaks. The String is built with the platform
     * charset, which handles Base64's ASCII characters.
     */
    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

        objectOutputStream.writeObject(object);
        objectOutputStream.close();

        byte[] data = byteArrayOutputStream.toByteArray();

        return new String(Base64.encode(data, Base64.DEFAULT));
    }

}
