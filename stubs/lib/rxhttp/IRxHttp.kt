// Stand-in for RxHttp 2.x coroutine extensions (rxhttp.await): only the ones the app calls; the request runs on Dispatchers.IO.
package rxhttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser

suspend inline fun <reified T : Any> RxHttp.await(): T = await(object : SimpleParser<T>() {})

suspend fun <T> RxHttp.await(parser: Parser<T>): T = withContext(Dispatchers.IO) { execute(parser) }
