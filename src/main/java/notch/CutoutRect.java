/*
 * Mutable result holder: by default there is no cutout, and every inset, the flag and the size are
 * zero.
 */
package notch;

/**
 * 刘海屏信息：是否有刘海，各边的安全距离（像素），以及厂商接口给出的标记和刘海高度
 */
public class CutoutRect {
    public boolean hasCutout = false;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
    public int flag = 0;
    public int size = 0;
}
