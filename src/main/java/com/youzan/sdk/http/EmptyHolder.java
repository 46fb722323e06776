/*
 * Declares an empty package-private final class with no members.
 */
package com.youzan.sdk.http;

final class EmptyHolder { }
