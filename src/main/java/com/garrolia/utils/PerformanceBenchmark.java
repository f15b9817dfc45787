/*
 * Measures frame rate through Choreographer callbacks. start records a time and posts this object;
 * each doFrame turns the gap since the previous callback into one frames-per-second sample, keeps
 * the newest 3600 samples, recomputes their mean and posts itself again. This repeats until stop
 * removes the callback. stop uses the Choreographer that start obtains, so start must run first.
 */
package com.garrolia.utils;

import android.view.Choreographer;

import java.util.LinkedList;

public class PerformanceBenchmark implements Choreographer.FrameCallback {

    public class OverflowStack<E> {
        private int capacity;
        private LinkedList<E> list;

        public OverflowStack(int capacity) {
            this.capacity = capacity;
            list = new LinkedList<>();
        }

        /**
         * Once more than capacity items are held, the oldest is dropped, so the list never exceeds
         * capacity; pop takes the newest and throws NoSuchElementException when the list is empty.
         */
        public void push(E e) {
            list.addLast(e);
            if(list.size() > capacity) list.removeFirst();
        }

        public E pop() {
            return list.removeLast();
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

        public void clear() {
            list.clear();
        }

        public int size() {
            return list.size();
        }
    }

    OverflowStack<Float> fpsStack;
    private Choreographer mChoreographer;
    private long mStartTime;
    private float avgFps;

    public PerformanceBenchmark() {
        fpsStack = new OverflowStack<>(3600);
    }

    public void start() {
        mChoreographer = Choreographer.getInstance();
        mStartTime = System.nanoTime();
        mChoreographer.postFrameCallback(this);
        fpsStack.clear();
    }

    public void stop() {
        mChoreographer.removeFrameCallback(this);
    }

    public float getAvgFps() {
        return avgFps;
    }

    @Override
    public void doFrame(long l) {
        long endTime = System.nanoTime();
        // Integer division truncates: a gap of 16.7 ms becomes 16, giving 62.5 fps. A gap under 1
        // ms becomes 0, and the float division then yields Infinity.
        long durationMilis = (endTime- mStartTime)/1000000; //time in milisecnds
        float fps = 1000.0F/durationMilis;
        fpsStack.push(fps);

        avgFps = 0;
        for(Float f : fpsStack.list) {
            avgFps+=f;
        }
        avgFps /=fpsStack.list.size();


        mStartTime = endTime;
        // Each post fires only once, so posting again keeps the measurement going; the next gap is
        // measured from this frame's time.
        mChoreographer.postFrameCallback(this);
    }
}
