package app.exit.dialog;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUtil {

    private static final Random random = new Random();

    /** Uniform from 0 to n - 1. */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }
}
