// Stand-in for the OPPO ad SDK's InitParams.
package com.oppo.mobad.api;

public class InitParams {
    private InitParams() {
    }

    public static class Builder {
        /** the stand-in logs nothing extra: taken and not needed */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
