package unnamed;

/**
 * 计算工具类
 */
public class CalcUtils {

    /**
     * Float division: divide(100, 400) is 0.25. A zero divisor gives NaN or Infinity, not an
     * exception.
     */
    public static float divide(int a, int b) {
        return (float) a / b;
    }
}
