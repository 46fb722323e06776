package com.dramevik.circle.receiver; public class ReceiverUtils { /*SKELETON*/  }
