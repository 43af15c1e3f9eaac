/*
 * Loads the native "enwords" library once, when the class is first used, and exposes three static
 * native byte-array methods.
 */
package com.bratedex.app.en.threethousandsenglishwords.Utils;

public  class MyJNIService {
    private static final MyJNIService instance;

    static {
        try {
            System.loadLibrary("enwords");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("The cppLib don't load correctly");
        }

        instance = new MyJNIService();
    }

    public static MyJNIService getInstance() {
        return instance;
    }

    private MyJNIService() {
        // Do nothing
    }

    public static native byte[] run(byte[] data);
    public static native byte[] run1(byte[] data);
    public static native byte[] run2(byte[] data);
}
