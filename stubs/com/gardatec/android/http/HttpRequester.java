/* Stand-in for the Tenpay one-click-pay SDK's HttpRequester (no registry serves that SDK): a request that answers with
 * a Bundle holding "op_code" (1 done, 2 running, 3 finished, 4 aborted, 5 error) and, when done, the body under "data". */
package com.gardatec.android.http;

import android.os.Bundle;

public interface HttpRequester {
	Bundle request(String url);

	Bundle startRun(String url);
}
