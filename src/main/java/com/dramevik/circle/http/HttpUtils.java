package com.dramevik.circle.http; public class HttpUtils { /*SKELETON*/ public static abstract class ResponseListener {} }
