package MyGame;

/**
 * The current level and the levels won. PlayScreen has art for levels 0 to 2.
 */
public final class LevelState {

    public static int level = 0;
    public static int levelCount = 3;
    /**
     * Sized from levelCount at class load; changing levelCount later does not resize it.
     */
    public static boolean[] completed = new boolean[levelCount];

    /**
     * Records level n as won and makes the next level current; the last level stays current.
     */
    public static void markCompleted(int n) {
        completed[n] = true;
        if (n + 1 < levelCount) {
            level = n + 1;
        }
    }
}
