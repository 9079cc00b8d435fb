package welvavik.sdkdevkit.android.persistenttransport

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

class BestAttemptPersistentHttpRequestImpl(
    private val delegate: HttpRequestClient,
) : BestAttemptPersistentHttpRequest {

    override fun send(url: String) {
        delegate.send(url)
    }
}
