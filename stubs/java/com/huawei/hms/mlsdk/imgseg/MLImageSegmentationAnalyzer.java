// Stand-in for Huawei ML kit's image segmentation analyzer. The kit is not served by any registry
// and no served package segments images, so this stand-in works the masks and the foreground out
// of the input picture itself, with plain colour rules and no trained model:
// - background: the pixels reached by a flood fill from the picture's top edge and side edges
//   through colours close to those edges' own main colours (a photo's subject is the part that the
//   fill does not reach; the bottom edge is left out, as a subject often stands on it);
// - sky (several-class analyzer only): the background part reached from the top edge through
//   blue or bright, colourless pixels;
// - subject: everything else. It cannot tell a person from an animal: the body analyzer calls the
//   subject a person, the several-class analyzer calls it a cat or dog.
// The result is ready at once; the returned Task delivers it on the main looper.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLImageSegmentationAnalyzer {
    // Classes as the several-class analyzer numbers them.
    private static final byte BACKGROUND = 0;
    private static final byte HUMAN = 1;
    private static final byte SKY = 2;
    private static final byte CAT_DOG = 5;
    /** The border's main colours: at most this many, each holding at least 1/200 of the border. */
    private static final int MAX_BORDER_COLOURS = 24;

    private final MLImageSegmentationSetting setting;
    private boolean stopped;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap bitmap = frame == null ? null : frame.readBitmap();
        if (stopped) {
            return new Task<>(null, new IllegalStateException("analyzer stopped"));
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return new Task<>(null, new IllegalArgumentException("frame holds no bitmap"));
        }
        return new Task<>(segment(bitmap), null);
    }

    public void stop() throws IOException {
        stopped = true;
    }

    private MLImageSegmentation segment(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] masks = classify(px, w, h);
        byte subject = subjectClass();
        int[] fg = new int[w * h];
        for (int i = 0; i < fg.length; i++) {
            fg[i] = masks[i] == subject ? px[i] : Color.TRANSPARENT;
        }
        return new MLImageSegmentation(masks, Bitmap.createBitmap(fg, w, h, Bitmap.Config.ARGB_8888));
    }

    private byte subjectClass() {
        return setting.getAnalyzerType() == MLImageSegmentationSetting.IMAGE_SEG ? CAT_DOG : HUMAN;
    }

    /** The class of each of the w x h pixels. */
    private byte[] classify(int[] px, int w, int h) {
        int tolerance = setting.isExact() ? 40 : 64;
        int[] palette = borderColours(px, w, h);

        boolean[] background = new boolean[w * h];
        int[] queue = new int[w * h];
        int tail = 0;
        for (int i : borderIndexes(w, h)) {
            if (!background[i] && near(px[i], palette, tolerance)) {
                background[i] = true;
                queue[tail++] = i;
            }
        }
        floodFill(px, w, h, background, queue, tail, c -> near(c, palette, tolerance));

        boolean multiClass = setting.getAnalyzerType() == MLImageSegmentationSetting.IMAGE_SEG;
        byte subject = subjectClass();
        byte[] masks = new byte[w * h];
        for (int i = 0; i < masks.length; i++) {
            masks[i] = background[i] ? BACKGROUND : subject;
        }
        if (multiClass) {
            boolean[] sky = new boolean[w * h];
            tail = 0;
            for (int x = 0; x < w; x++) {
                if (background[x] && isSkyColour(px[x])) {
                    sky[x] = true;
                    queue[tail++] = x;
                }
            }
            // Only background pixels can become sky: mark the others as visited.
            for (int i = 0; i < sky.length; i++) {
                if (!background[i]) {
                    sky[i] = true;
                }
            }
            floodFill(px, w, h, sky, queue, tail, MLImageSegmentationAnalyzer::isSkyColour);
            for (int i = 0; i < masks.length; i++) {
                if (background[i] && sky[i]) {
                    masks[i] = SKY;
                }
            }
        }
        return masks;
    }

    private interface ColourRule {
        boolean accepts(int colour);
    }

    /** Breadth-first fill over 4-neighbours: marks each unmarked neighbour whose colour the rule accepts. */
    private static void floodFill(int[] px, int w, int h, boolean[] marked, int[] queue, int tail, ColourRule rule) {
        int head = 0;
        while (head < tail) {
            int i = queue[head++];
            int x = i % w;
            int y = i / w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !marked[n] && rule.accepts(px[n])) {
                    marked[n] = true;
                    queue[tail++] = n;
                }
            }
        }
    }

    /** The top row and both side columns. */
    private static List<Integer> borderIndexes(int w, int h) {
        List<Integer> list = new ArrayList<>();
        for (int x = 0; x < w; x++) {
            list.add(x);
        }
        for (int y = 1; y < h; y++) {
            list.add(y * w);
            if (w > 1) {
                list.add(y * w + w - 1);
            }
        }
        return list;
    }

    /** The mean colours of the most frequent 16-level colour boxes along the border (as borderIndexes gives it). */
    private static int[] borderColours(int[] px, int w, int h) {
        List<Integer> border = borderIndexes(w, h);
        long[][] boxes = new long[4096][4];
        for (int i : border) {
            int c = px[i];
            int key = (Color.red(c) >> 4) << 8 | (Color.green(c) >> 4) << 4 | Color.blue(c) >> 4;
            boxes[key][0] += Color.red(c);
            boxes[key][1] += Color.green(c);
            boxes[key][2] += Color.blue(c);
            boxes[key][3]++;
        }
        long minCount = Math.max(1, border.size() / 200);
        List<long[]> kept = new ArrayList<>();
        for (long[] box : boxes) {
            if (box[3] >= minCount) {
                kept.add(box);
            }
        }
        kept.sort((a, b) -> Long.compare(b[3], a[3]));
        int[] colours = new int[Math.min(kept.size(), MAX_BORDER_COLOURS)];
        for (int k = 0; k < colours.length; k++) {
            long[] box = kept.get(k);
            colours[k] = Color.rgb((int) (box[0] / box[3]), (int) (box[1] / box[3]), (int) (box[2] / box[3]));
        }
        return colours;
    }

    private static boolean near(int c, int[] palette, int tolerance) {
        for (int p : palette) {
            int dr = Color.red(c) - Color.red(p);
            int dg = Color.green(c) - Color.green(p);
            int db = Color.blue(c) - Color.blue(p);
            if (dr * dr + dg * dg + db * db <= tolerance * tolerance) {
                return true;
            }
        }
        return false;
    }

    /** Blue-dominant, or bright and nearly colourless (an overcast sky). */
    private static boolean isSkyColour(int c) {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);
        int min = Math.min(r, Math.min(g, b));
        int max = Math.max(r, Math.max(g, b));
        return (b > r + 10 && b >= g - 20) || (min > 180 && max - min < 40);
    }
}
