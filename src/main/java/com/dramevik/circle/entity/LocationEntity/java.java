package com/dramevik/circle/entity/LocationEntity;

import java.io.Serializable;

public class java implements Serializable {


}
