/*
 * Plain holder for whiteboard data: a DataBean with the sender's screen width and height and a
 * list of points, each with x, y and an int type. It only stores and returns values.
 */
package com.tencent.liteav.beans;

import java.util.List;

/**
 * Strokes of a remote whiteboard, in the sender's screen size.
 */
public class DrawBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * No field has an initialiser, so a missing value stays 0 for the sizes and null for
         * points.
         */
        private int screemWidth;
        private int screemHeight;
        private List<PointsBean> points;

        public int getScreemWidth() {
            return screemWidth;
        }

        public void setScreemWidth(int screemWidth) {
            this.screemWidth = screemWidth;
        }

        public int getScreemHeight() {
            return screemHeight;
        }

        public void setScreemHeight(int screemHeight) {
            this.screemHeight = screemHeight;
        }

        public List<PointsBean> getPoints() {
            return points;
        }

        public void setPoints(List<PointsBean> points) {
            this.points = points;
        }

        public static class PointsBean {
            /**
             * Coordinates are held as Strings, so users must parse them, for example with
             * Float.parseFloat, before drawing. A null or non-numeric value fails at that parse.
             */
            private String x;
            private String y;
            private int type;

            public String getX() {
                return x;
            }

            public void setX(String x) {
                this.x = x;
            }

            public String getY() {
                return y;
            }

            public void setY(String y) {
                this.y = y;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
