package com.dramevik.circle.utils; public class PushAliasHelper { /*SKELETON*/  }
