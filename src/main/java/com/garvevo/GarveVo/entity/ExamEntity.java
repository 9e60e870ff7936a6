/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.garvevo.GarveVo.entity;

public class ExamEntity {

}
