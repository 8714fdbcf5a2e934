/*
 * Converts a Serializable object to bytes with Java object serialization and reads such bytes back
 * into an object, returning null instead of throwing when either direction fails.
 */
package com.chinamobile.cloudapp.cloud.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    /**
     * 序列化操作
     */
    public static byte[] serialize(Serializable obj) {
        byte[] bytes = null;
        ByteArrayOutputStream aos = new ByteArrayOutputStream();
        ObjectOutputStream ous = null;
        try {
            ous = new ObjectOutputStream(aos);
            ous.writeObject(obj);
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                ous.close();
            } catch (IOException ioe) {
            }
        }
        bytes = aos.toByteArray();
        return bytes;
    }

    /**
     * 反序列化操作
     */
    public static Object deserialize(byte[] bytes){
        Object obj = null;
        ByteArrayInputStream ais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(ais);
            // Any exception, such as a missing class or bytes not produced by serialize, returns
            // null, so null can mean either a failure or a serialized null.
            obj = ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                ois.close();
            } catch (Throwable e) {
            }
        }
        return obj;
    }
}
