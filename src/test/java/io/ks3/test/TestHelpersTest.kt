/*
 * Checks the serializer test helpers against a list-of-strings serializer. The shared example
 * factory is included once as a real round-trip test and inspected again by the name test, while
 * generateEncoders and serializerTestBody are called directly.
 */
package io.ks3.test

import io.kotest.assertions.throwables.shouldThrow
import io.kotest.core.spec.style.FunSpec
import io.kotest.core.spec.style.funSpec
import io.kotest.matchers.shouldBe
import io.kotest.property.Arb
import io.kotest.property.arbitrary.int
import io.kotest.property.arbitrary.list
import io.kotest.property.arbitrary.string
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Shared by the example factory and the generateEncoders test, so both use the same list
 * serializer.
 */
val strings = ListSerializer(String.serializer())

// The README's example: one round-trip test of a list serializer.
@Suppress("UNCHECKED_CAST")
val example = SerializerTestFactoryGenerateSerializerTests3(
    strings as KSerializer<Any>, { "string lists round-trip" }, Arb.list(Arb.string()), { actual, expected -> actual shouldBe expected }
)

class TestHelpersTest : FunSpec({
    include(funSpec(example))

    test("generateEncoders gives the Json's encoder and three decoders") {
        val json = Json { prettyPrint = true }
        val (encoders, decoders) = json.generateEncoders(strings)
        encoders.size shouldBe 1
        decoders.size shouldBe 3
        // Covers a non-empty list and the empty list.
        for (value in listOf(listOf("a", "b"), emptyList())) {
            val text = encoders[0](value)
            text shouldBe json.encodeToString(strings, value)
            decoders.forEach { it(text) shouldBe value }
        }
        // An empty string is not valid JSON for a list, so every decoder must throw instead of
        // returning a value.
        decoders.forEach { shouldThrow<SerializationException> { it("") } }
    }

    test("the factory registers one test named by nameFn") {
        funSpec(example).tests.map { it.name.testName } shouldBe listOf("string lists round-trip")
    }

    test("the body fails when a round trip changes the value") {
        // The decoder adds one, so 5 encodes to "5" and decodes to 6, and the comparison against
        // the original value always fails.
        val body = serializerTestBody(Arb.int(), listOf { it.toString() }, listOf { it.toInt() + 1 }, { a, e -> a shouldBe e })
        shouldThrow<AssertionError> { body(this) }
    }
})
