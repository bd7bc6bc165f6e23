/*
 * Makes an HttpClient cookie Java-serializable. The cookie field is transient, and writeObject
 * writes its name, value, domain, path, version, expiry date, secure flag and comment by hand;
 * readObject reads them back into a new BasicClientCookie.
 */
package de.ixravan.util.android;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A wrapper class that can serialize a Cookie.
 *
 */
public class SerializableCookie implements Serializable {

    /**
     * Transient, so default serialization skips it; a cookie read back is always a
     * BasicClientCookie holding only the eight written values.
     */
    private transient Cookie cookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        return this.cookie;
    }

    /**
     * Default fields are written first, then the cookie's values; a wrapper built around null
     * fails here with a NullPointerException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(this.cookie.getName());
        out.writeObject(this.cookie.getValue());
        out.writeObject(this.cookie.getDomain());
        out.writeObject(this.cookie.getPath());
        out.writeInt(this.cookie.getVersion());
        out.writeObject(this.cookie.getExpiryDate());
        out.writeBoolean(this.cookie.isSecure());
        out.writeObject(this.cookie.getComment());
    }

    /**
     * Reads in exactly the order writeObject writes; changing one side without the other shifts
     * every later value and breaks the casts.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        String name = (String) in.readObject();
        String value = (String) in.readObject();
        BasicClientCookie cookie = new BasicClientCookie(name, value);
        cookie.setDomain((String) in.readObject());
        cookie.setPath((String) in.readObject());
        cookie.setVersion(in.readInt());
        cookie.setExpiryDate((Date) in.readObject());
        cookie.setSecure(in.readBoolean());
        cookie.setComment((String) in.readObject());

        this.cookie = cookie;
    }
}
