/*
 * Base class that stores the Context handed to subclasses' constructors.
 */
package com.beltezo.android.commonandroid.service;

import android.content.Context;

public class BaseService {
    protected Context ctx = null;
    
    public BaseService(Context _ctx) {
        ctx = _ctx;
    }
}
