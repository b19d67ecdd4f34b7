/*
 * Ordered stages of limb loss: each predicate compares ordinals, so constant order matters.
 * getNextDamage advances one stage and stays at DESTROYED, e.g. BOTH_ARMS_REMOVED gives DESTROYED,
 * then DESTROYED again.
 */
package corpse;

public enum LimbDamage {
   FULL,
   LEFT_LEG_REMOVED,
   BOTH_LEGS_REMOVED,
   LEFT_ARM_REMOVED,
   BOTH_ARMS_REMOVED,
   DESTROYED;

   public boolean isFull() {
      return this == FULL;
   }

   public boolean hasAtLeastOneLeg() {
      // Only FULL and LEFT_LEG_REMOVED pass; every later stage counts as legless.
      return this.ordinal() < BOTH_LEGS_REMOVED.ordinal();
   }

   public boolean hasBothArms() {
      return this.ordinal() < LEFT_ARM_REMOVED.ordinal();
   }

   public boolean hasAtLeastOneArm() {
      return this.ordinal() < BOTH_ARMS_REMOVED.ordinal();
   }

   public LimbDamage getNextDamage() {
      return values()[Math.min(this.ordinal() + 1, DESTROYED.ordinal())];
   }
}
