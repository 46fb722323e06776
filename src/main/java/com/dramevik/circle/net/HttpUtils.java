package com.dramevik.circle.net; public class HttpUtils { /*SKELETON*/ public static abstract class ResponseListener {} }
