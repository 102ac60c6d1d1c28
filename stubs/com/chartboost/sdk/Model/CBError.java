// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): its error kinds.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNAL
    }

    public enum CBClickError {
        INTERNAL
    }
}
