package com.dramevik.circle.entity;

import java.io.Serializable;

public class VideoCollectEntity implements Serializable {


}
