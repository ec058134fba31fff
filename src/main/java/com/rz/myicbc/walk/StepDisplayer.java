package com.rz.myicbc.walk;

/**
 * 今天的累计步数。所有实例共用同一个计数，页面 new 一个 StepDisplayer 调 setSteps，
 * 计步服务就从这个值接着数。
 */
public class StepDisplayer {
    private static int mCount = 0;

    public void setSteps(int steps) {
        synchronized (StepDisplayer.class) {
            mCount = steps;
        }
    }

    /** 走了一步，返回新的总数 */
    int onStep() {
        synchronized (StepDisplayer.class) {
            return ++mCount;
        }
    }
}
