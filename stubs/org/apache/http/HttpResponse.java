// Stand-in for Android's legacy org.apache.http library (not in Robolectric's android-all): the bare types Volley's classes need to load on the JVM.
package org.apache.http;

public interface HttpResponse {
}
