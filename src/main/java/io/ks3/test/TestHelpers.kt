package io.ks3.test

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.internal.decodeStringToJsonTree
import kotlinx.serialization.json.internal.readJson
import kotlinx.serialization.json.okio.decodeFromBufferedSource
import okio.Buffer

// Holds both lists, destructured by callers as (encoders, decoders).
data class Encoders<T>(val encoders: List<(T) -> String>, val decoders: List<(String) -> T>)

/**
 * Builds both lists from one Json instance and serializer, so encoding and decoding share the same
 * configuration.
 */
fun <T> Json.generateEncoders(serializer: KSerializer<T>) =
    Encoders(
        encoders(serializer),
        decoders(serializer)
    )

/**
 * Only one encoder exists, so every decoder is checked against the same encodeToString output.
 */
fun <T> Json.encoders(serializer: KSerializer<T>): List<(T) -> String> = listOf { encodeToString(serializer, it) }


// Decodes directly from the string, via an intermediate JSON tree, and from an okio buffer.
fun <T> Json.decoders(serializer: KSerializer<T>): List<(String) -> T> = listOf(
    { str: String -> decodeFromString(serializer, str) },
    { str: String -> decodeStringToJsonTree(serializer, str).let { tree -> readJson(tree, serializer) } },
    { str: String -> Buffer().apply { writeUtf8(str) }.let { buffer -> decodeFromBufferedSource(serializer, buffer) } }
)
