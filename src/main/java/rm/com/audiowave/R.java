package rm.com.audiowave;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int animateExpansion = 2130968625;
        public static final int chunkHeight = 2130968756;
        public static final int chunkRadius = 2130968757;
        public static final int chunkSpacing = 2130968758;
        public static final int chunkWidth = 2130968759;
        public static final int minChunkHeight = 2130969284;
        public static final int progress = 2130969369;
        public static final int touchable = 2130969598;
        public static final int waveColor = 2130969641;

        private attr() {
        }
    }

    public static final class styleable {
        public final static int[] AudioWaveView = new int[]{
                R.attr.animateExpansion,
                R.attr.chunkHeight,
                R.attr.chunkRadius,
                R.attr.chunkSpacing,
                R.attr.chunkWidth,
                R.attr.minChunkHeight,
                R.attr.progress,
                R.attr.touchable,
                R.attr.waveColor
        };
        public final static int AudioWaveView_animateExpansion = 0;
        public final static int AudioWaveView_chunkHeight = 1;
        public final static int AudioWaveView_chunkRadius = 2;
        public final static int AudioWaveView_chunkSpacing = 3;
        public final static int AudioWaveView_chunkWidth = 4;
        public final static int AudioWaveView_minChunkHeight = 5;
        public final static int AudioWaveView_progress = 6;
        public final static int AudioWaveView_touchable = 7;
        public final static int AudioWaveView_waveColor = 8;

        private styleable() {
        }
    }
}
