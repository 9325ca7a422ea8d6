package testutil;

/**
 * Retrofit picks its platform once, from java.vm.name: on a device ("Dalvik") its callbacks are
 * handed to the main looper, on a plain JVM they run on OkHttp's threads. This makes Retrofit pick
 * the device platform (call before the app first uses Retrofit); nothing else sees the name.
 */
public final class RetrofitPlatform {

    private RetrofitPlatform() {
    }

    public static void useDevicePlatform() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, RetrofitPlatform.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
