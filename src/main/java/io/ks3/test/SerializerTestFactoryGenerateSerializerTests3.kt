package io.ks3.test

import io.kotest.core.spec.style.FunSpecTestFactoryConfiguration
import io.kotest.core.test.TestScope
import io.kotest.property.Gen
import io.kotest.property.checkAll
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Plugs into a FunSpec test factory as a function, so applying an instance registers exactly one
 * test.
 */
class SerializerTestFactoryGenerateSerializerTests3(
    private val serializer: KSerializer<Any>,
    private val nameFn: () -> String,
    private val generator: Gen<Any>,
    private val assertion: (Any?, Any?) -> Unit
) : (FunSpecTestFactoryConfiguration) -> Unit {
    // Registers one test that runs the generated values through every encoder/decoder of the default Json.
    override fun invoke(funSpec: FunSpecTestFactoryConfiguration) {
        val (encoders, decoders) = Json.Default.generateEncoders(serializer)
        // nameFn is called here at registration, so its result fixes the test name.
        funSpec.test(nameFn(), serializerTestBody(generator, encoders, decoders, assertion))
    }
}

// Round-trips every generated value through every encoder and decoder; assertion takes (actual, expected).
fun serializerTestBody(
    generator: Gen<Any>,
    encoders: List<(Any) -> String>,
    decoders: List<(String) -> Any>,
    assertion: (Any?, Any?) -> Unit
): suspend TestScope.() -> Unit = {
    checkAll(generator) { value ->
        encoders.forEach { encode -> decoders.forEach { decode -> assertion(decode(encode(value)), value) } }
    }
}
