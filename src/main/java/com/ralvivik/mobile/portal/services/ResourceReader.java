package com.ralvivik.mobile.portal.services;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sama.framework.app.AppConfig;
import sama.framework.text.StringUtils;
import utils.registry.HandleRegistry;

/**
 * Reads special encoded JAR resources into a format suitable for other internal processors
 */
public final class ResourceReader {

    /**
     * Returns plain text from an encoded asset specified in JAR resource
     *
     * @param   resourcePath    an encoded asset to be read into a String instance
     * @return  string representation of an encoded asset file
     */
    public static String readAsset(final String resourcePath) {
        // Every '^' in the given path is removed before lookup.
        String path = StringUtils.removeChar(resourcePath, '^');

        if (AppConfig.useAssets) {
            path = "/assets" + path;
        }

        HandleRegistry registry = HandleRegistry.getInstance();

        Class cls = registry.getClass();

        // The stream is null when the resource is missing, and reading it then fails.
        InputStream stream = cls.getResourceAsStream(path);

        DataInputStream dis = new DataInputStream(stream);
        StringBuffer data = null;
        try {
            data = readStringBuffer(dis);

            stream.close();
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // data stays null if reading throws, so this throws NullPointerException.
        return data.toString();
    }

    private static StringBuffer readStringBuffer(final DataInputStream dis) throws IOException {
        StringBuffer data;
        int a = dis.readUnsignedByte();
        int b = dis.readUnsignedByte();
        int c = dis.readUnsignedByte();
        int d = dis.readUnsignedByte();
        // Little-endian 32-bit character count; bytes 05 01 00 00 give 261.
        int len = d * 256 * 65536 + c * 65536 + b * 256 + a;

        data = new StringBuffer();
        try {
            char ch;
            boolean negative = false;
            // Each character is two bytes: low then high. The low byte shifts by -1 on even
            // indexes and +1 on odd ones.
            for (int i = 0; i < len; i++) {
                a = dis.readUnsignedByte();
                b = dis.readUnsignedByte();

                if (negative) {
                    a = a + 1;
                } else {
                    a = a - 1;
                }

                negative = !negative;

                ch = (char) (a + b * 256);
                data.append(ch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
