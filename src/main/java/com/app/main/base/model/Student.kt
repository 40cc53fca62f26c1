package com.app.main.base.model

/** A student the add-guardian screen lets the teacher pick. */
class Student(val id: String, val name: String)
