// Stand-in for Pangle's fetch response: its data carries the fetch type.
package com.byazt.nw;

public class ResponseHolder {
    private final Data data;

    public ResponseHolder(String type) {
        this.data = new Data(type);
    }

    public Data getData() { return data; }

    public static class Data {
        private final String type;

        public Data(String type) { this.type = type; }

        public String getType() { return type; }
    }
}
