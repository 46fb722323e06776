/*
 * Rounds an angle to the nearest multiple of 90, but keeps the previous rotation unless the angle
 * has moved at least 50 degrees (45 + DEFAULT_VALUE) away from it.
 */
package com.dramevik.circle.utils;

/**
 * 角度相关
 */
public class AngleUtils {
    public static final int DEFAULT_VALUE = 5;

    /**
     * 将角度吸附到最近的90度倍数，与原有角度相差不大时保持原有角度
     * @param angle 当前角度
     * @param rotation 原有角度，-1表示没有
     * @return 调整后的角度
     */
    public static int snapAngle(int angle, int rotation) {
        boolean result = true;
        if(rotation != -1){//rotation有值表示手机已经旋转 则需要在原有基础上是否在相差不大的情况下改变角度值
            int temp = Math.abs(angle - rotation);
            int min = Math.min(temp, 360 - temp);

            // Example: rotation 0 and angle 310 give temp 310 and min 50, so the angle snaps:
            // (310+45)/90*90%360 = 270.
            result = min >= (45 + DEFAULT_VALUE);
        }

        if(result){
            return (angle + 45) / 90 * 90 % 360;
        }
        return rotation;
    }
}
