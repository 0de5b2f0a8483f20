/*
 * Stand-in for CrystalRangeSeekbar's OnRangeSeekbarChangeListener (com.crystal.crystalrangeseekbar,
 * which no registry here serves): told the selected values whenever they change.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
