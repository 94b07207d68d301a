/*
 * Builds a hue-rotation ColorFilter: the first adjustHue turns three channel amounts into
 * fractions of their sum, and the second clamps the angle, builds a rotation matrix and
 * post-concatenates it onto a ColorMatrix.
 */
package de.ixnevio.candyracer;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator 
{




public static android.graphics.ColorFilter adjustHue(float value, float RedAmount, float GreenAmount, float BlueAmount)
{
ColorMatrix cm = new ColorMatrix();
float sumAmount  = RedAmount + GreenAmount + BlueAmount;
float sR = RedAmount/sumAmount;
float sG = GreenAmount/sumAmount;
float sB = BlueAmount/sumAmount;
adjustHue(cm, value, sR, sG, sB);
return new ColorMatrixColorFilter(cm);
}


public static void adjustHue(ColorMatrix cm, float value, float rw, float gw, float bw)
{
// The value is clamped to [-360, 360] and scaled so 360 maps to π, e.g. 180 gives 0.5π.
float filterVal = cleanValue(value, 360) / 360 * (float)Math.PI;
// A zero angle leaves cm untouched, so the resulting filter keeps colors as they are.
if (filterVal != 0) {
float cosVal = (float)Math.cos(filterVal);
float sinVal = (float)Math.sin(filterVal);
// fixed luminance weights; the passed weights are not used
float lumR = 0.213f;
float lumG = 0.715f;
float lumB = 0.072f;
float[] hueMatrix = new float[] {
lumR + cosVal * (1 - lumR) + sinVal * (-lumR),lumG + cosVal * (-lumG) + sinVal * (-lumG),lumB + cosVal * (-lumB) + sinVal * (1 - lumB),0, 0,
lumR + cosVal * (-lumR) + sinVal * (0.143f),lumG + cosVal * (1 - lumG) + sinVal * (0.140f),lumB + cosVal * (-lumB) + sinVal * (-0.283f),0, 0,
lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)),lumG + cosVal * (-lumG) + sinVal * (lumG),lumB + cosVal * (1 - lumB) + sinVal * (lumB),0, 0,
0f, 0f, 0f, 1f, 0f,
0f, 0f, 0f, 0f, 1f };

// postConcat applies the hue matrix after whatever cm already holds, so callers can chain
// adjustments onto one matrix.
cm.postConcat(new ColorMatrix(hueMatrix));
}
}

/**
 * Clamps to [-p_limit, p_limit], e.g. cleanValue(500, 360) is 360 and cleanValue(-400, 360) is
 * -360.
 */
protected static float cleanValue(float p_val, float p_limit)
{
return Math.min(p_limit, Math.max(-p_limit, p_val));
}


}
