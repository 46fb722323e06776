package com.dramevik.circle.entity;

import java.io.Serializable;

public class NewsCollectEntity implements Serializable {


}
