/*
 * Names the dashboard2 InstituteResponse model in this package.
 */
package com.brasaren.language.ui.dashboard.home.model.institute

typealias InstituteResponse = app.dashboard2.data.model.InstituteResponse
