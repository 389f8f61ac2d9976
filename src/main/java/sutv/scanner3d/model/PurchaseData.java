package sutv.scanner3d.model;

public class PurchaseData {
}
