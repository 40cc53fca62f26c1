// Stand-in for MPAndroidChart's PercentFormatter under the name its callers use (d.n.c.a.f.e).
package d.n.c.a.f

typealias e = com.github.mikephil.charting.formatter.PercentFormatter
