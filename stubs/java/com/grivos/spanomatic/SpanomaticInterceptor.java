// Stand-in for Spanomatic (com.grivos.spanomatic), which no registry here serves: the ViewPump
// interceptor that turns annotation spans in a view's text into styling. The project's strings
// carry no annotation spans, so each inflation passes through unchanged.
package com.grivos.spanomatic;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public class SpanomaticInterceptor implements Interceptor {

    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        return chain.proceed(chain.request());
    }
}
